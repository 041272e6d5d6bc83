/*
 * Binds IlnkDevice entries to large card rows of a BaseQuickAdapter list. getItemView tags each
 * inflated row so the DevViewHolder constructor runs ButterKnife binding, and convert then fills
 * that holder for each row. It picks name and menu visibility from SystemValue.appIlnkMode and the
 * device type, and picks a background from the device's own image, a fallback photo file or a
 * stock image. It then maps the numeric status to text and, for status 10, battery and Wi-Fi icons
 * through batImgGet and wlanSigGet. Menu taps reach the OnMenuClickListener given to
 * setOnMenuClickListener through MenuClickListener.
 */
package com.milanor.cam.adapter;

import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanviren.IlnkP2pNodesMgr;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.nicky.framework.utils.ClickUtil;
import com.nicky.framework.utils.FileUtil;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.utils.EdwinFileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DevBigAdapter extends BaseQuickAdapter<IlnkDevice, DevBigAdapter.DevViewHolder> {
	/**
	 * Receiver for menu taps; while it is null, MenuClickListener drops every tap.
	 */
	private OnMenuClickListener mListener;
	private boolean bMultMode = false;

	public DevBigAdapter(List<IlnkDevice> data) {
		super(R.layout.item_dev_big, data);
	}

	@Override
	protected void convert(DevViewHolder helper, IlnkDevice item) {
		int vStatus;
		LogUtils.log("data.getDevId()-->||||||||||||||||||||||||||||" + item.getStatus());

		//默认先隐藏电池和WiFi信号图标
		helper.ivBattery.setVisibility(View.GONE);
		helper.ivWlanSignal.setVisibility(View.GONE);
		// In non-zero mode the row depends on node type: 7 and 8 hide the log menu and may light
		// the settings icon, 9 changes no menu, and other types show the video, alarm and log
		// menus; in mode 0 the device name and id are shown as they are.
		if (SystemValue.appIlnkMode != 0) {
			// Type 9 skips the menu settings below; its name, status, background and click
			// listeners are set as for the other nodes.
			if (item.getType() == 9) {
				LogUtils.log("[" + item.getSubDevId() + ":" + item.getDevId() + "-->" + item.getType());
				//父节点显示一些信息就行
			} else if (item.getType() == 7 || item.getType() == 8) { //子节点,不需要日志
				helper.lyLog.setVisibility(View.GONE);
				LogUtils.log("[" + item.getSubDevId() + ":" + item.getDevId() + "-->" + item.getType());
				helper.ivSet.setImageResource(R.mipmap.light_wifi);
				IlnkDevice findDvc = null;
				if (MyApp.gFriendsMgr != null) {
					// Takes the first type-9 node in the global list whose sub id matches this
					// item's dev id or sub id; ivSet switches to the lit icon only if that node's
					// status is 10.
					for (IlnkDevice d : IlnkP2pNodesMgr.devArrayList) {
						if (d.getType() == 9) {
							if (IlnkUtils.isSameId(d.getSubDevId(), item.getDevId()) || IlnkUtils.isSameId(d.getSubDevId(), item.getSubDevId())) {
								findDvc = d; //找到D的父节点
								LogUtils.log("getDevice TNode_D" + findDvc.toString());
								break;
							}
						}
					}

					if (findDvc != null) {
						if (findDvc.getStatus() == 10) {
							helper.ivSet.setImageResource(R.mipmap.light_wifi_on);
						}
					}
					if (MyApp.gFriendsMgr != null)
						helper.ivMonitor.setImageResource(R.drawable.learn_call_selector);
				}

			} else { //其他的在线节点
				helper.lyVid.setVisibility(View.VISIBLE);
				helper.lyAlm.setVisibility(View.VISIBLE);
				helper.lyLog.setVisibility(View.VISIBLE);
			}
			// Types 7 and 8 show fixed parent or child strings instead of the device name, and
			// tvP2pID is not set in this mode.
			if (item.getType() == 7) {
				helper.tvName.setText(R.string.str_parent);
			} else if (item.getType() == 8) {
				helper.tvName.setText(R.string.str_child);
			} else {
				helper.tvName.setText(item.getDevName());
			}
		} else {
			helper.tvName.setText(item.getDevName());
			helper.tvP2pID.setText(item.getDevId());
		}
		// For status 10 the item's own background path is tried first, with Glide caching off so
		// each bind reads the file as it is now; next comes the photo-dir file named by the id
		// without dashes, e.g. "ABC-123" gives "<dir>ABC123/device_bg_kj.jpg"; otherwise a stock
		// image is used.
		vStatus = item.getStatus();
		if (vStatus == 10) {
			String devBgPath = item.getBgPath();
			if (FileUtil.isFileExist(devBgPath)) {
				LogUtils.log("get devBackgroud=" + devBgPath);
				try {
					// The EXIF orientation is only logged. A read failure is logged and binding
					// goes on.
					ExifInterface exifInter = new ExifInterface(devBgPath);
					int inter = exifInter.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED);
					LogUtils.log("devBackgroud 图片方向 =" + inter);
				} catch (IOException e) {
					LogUtils.log("devBackgroud exif read failed: " + e);
				}
				Glide.with(mContext).load(devBgPath)
						.skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.centerCrop()
						.placeholder(R.drawable.bg_photo_loading)
						.error(R.mipmap.home_bg_demo)
						.crossFade()
						.into(helper.bgItem);
			} else {
				String devBgPath2;
				devBgPath2 = EdwinFileUtil.getPhotoDirPath(mContext, false) + item.getDevId().replace("-", "") + "/" + "device_bg_kj.jpg";
				if (FileUtil.isFileExist(devBgPath2)) {
					Glide.with(mContext).load(devBgPath2)
							.centerCrop()
							.error(R.mipmap.home_bg_demo)
							.crossFade()
							.into(helper.bgItem);
				} else {
					// Glide.clear cancels any pending load into bgItem so it cannot replace the
					// stock image set next.
					Glide.clear(helper.bgItem);
					if (item.getType() == 8) {
						helper.ivMonitor.setVisibility(View.VISIBLE);
						helper.bgItem.setImageResource(R.mipmap.video_icon_clear_vague);
					} else if (item.getType() == 7) {
						helper.ivMonitor.setVisibility(View.VISIBLE);
						helper.bgItem.setImageResource(R.mipmap.home_bg_demo);
					} else {
						helper.bgItem.setImageResource(R.mipmap.home_bg_demo);
					}
					helper.bgItem2.setVisibility(View.GONE);
				}
			}
		} else {
			// Any status other than 10 always gets the stock background, with the pending Glide
			// load cancelled first.
			Glide.clear(helper.bgItem);
			helper.bgItem.setImageResource(R.mipmap.home_bg_demo);
			helper.ivMonitor.setVisibility(View.VISIBLE);
		}

		// Index 0 is the left compound drawable: level 1 goes on the drawable that is there now,
		// which is then replaced by the outline point, so the later setLevel(2) calls in cases 2
		// and 16 act on the outline point.
		helper.tvStatus.getCompoundDrawables()[0].setLevel(1);
		Drawable drawablePoint = mContext.getResources().getDrawable(R.mipmap.home_icon_outline);
		drawablePoint.setBounds(0, 0, drawablePoint.getMinimumWidth(), drawablePoint.getMinimumHeight());
		helper.tvStatus.setCompoundDrawables(drawablePoint, null, null, null);
		int vStatusId;
		LogUtils.log("onNode --->status=" + vStatus);

		// Maps the numeric status to a string resource; any value not listed is logged and shown
		// as pppp_status_unknown.
		switch (vStatus) {
			case 0:
				vStatusId = R.string.pppp_status_disconnect;
				break;
			case 1:
				vStatusId = R.string.pppp_status_connecting;
				break;
			case 2:
				vStatusId = R.string.pppp_status_online;
				helper.tvStatus.getCompoundDrawables()[0].setLevel(2);
				break;
			case 3:
				vStatusId = R.string.pppp_status_invalid_id;
				break;
			case 4:
				vStatusId = R.string.pppp_status_device_offline;
				break;
			case 7:
				vStatusId = R.string.pppp_status_connect_timeout;
				break;
			case 8:
				vStatusId = R.string.pppp_status_id_outofdate;
				break;
			case 11:
				vStatusId = R.string.pppp_status_err_user_pwd;
				break;
			case 12:
				vStatusId = R.string.pppp_status_unknown_error;
				break;
			case 13:
				vStatusId = R.string.pppp_status_init_failed;
				break;
			case 5:
				vStatusId = R.string.pppp_status_local_session_overlimit;
				break;
			case 6:
				vStatusId = R.string.pppp_status_remote_session_overlimit;
				break;
			case 16:
				vStatusId = R.string.pppp_status_user_not_login;
				helper.tvStatus.getCompoundDrawables()[0].setLevel(2);
				break;
			// Bits 8–15 of getvMain decide whether a battery icon is considered, e.g. vMain 0x0500
			// gives (0x0500>>8)&0xff = 5, which breaks out at once; the green dot, monitor and
			// Wi-Fi icon after the loop are set in every case.
			case 10:
				vStatusId = R.string.pppp_status_user_authenticated;
				int dbm = item.getWifidbm();
				int iStLevel = (item.getvMain() >> 8) & 0xff;

				item.getIpAddr();
				// The do/while(false) only gives the break a target, skipping the battery block.
				do {
					int devType = item.getType();
					if (iStLevel == 5) //此模式下不加图标
						break;
					helper.tvStatus.getCompoundDrawables()[0].setLevel(2);
					// Types 7 and 8 get no battery icon. For the others iStLevel is re-read from
					// bits 1–8 of getvMain: 0x0014 gives 10, which shows the battery, and 0x000A
					// gives 5, which hides it; values in neither list keep the GONE set at the top
					// of convert.
					if (devType != 7 && devType != 8) {
						int battery = item.getBattery();
						int iSupply = item.getPowerSupply();
						// Bit 0 of the power-supply value chooses between battery images (0) and
						// charging images in batImgGet.
						int iIsApplied = (iSupply & 0x01);
						iStLevel = ((item.getvMain() >> 1) & 0xff);
						LogUtils.log("iSupply=" + iIsApplied + ", iBattery=" + battery);
						int batteryImg = batImgGet(iIsApplied, battery);
						if (batteryImg > 0) {
							helper.ivBattery.setImageResource(batteryImg);
							switch (iStLevel) {
								case 1:
								case 2:
								case 3:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 11:
								case 14:
								case 16:
								case 20:
									helper.ivBattery.setVisibility(View.VISIBLE);
									break;
								case 4:
								case 5:
								case 12:
								case 15:
								case 25:
								case 35:
								case 55:
									helper.ivBattery.setVisibility(View.GONE);
									break;
								default:
									break;
							}

						} else {
							helper.ivBattery.setVisibility(View.GONE);
						}
					}
				} while (false);

				Drawable drawableDot = mContext.getResources().getDrawable(R.mipmap.home_point_on);
				drawableDot.setBounds(0, 0, drawableDot.getMinimumWidth(), drawableDot.getMinimumHeight());
				helper.tvStatus.setCompoundDrawables(drawableDot, null, null, null);
				helper.ivMonitor.setVisibility(View.VISIBLE);
				// The icon follows the dBm ranges in wlanSigGet and is shown only in this status.
				helper.ivWlanSignal.setImageResource(wlanSigGet(dbm));
				helper.ivWlanSignal.setVisibility(View.VISIBLE);
				break;
			case 19:
				vStatusId = R.string.pppp_status_netproblem;
				break;
			case 22:
				vStatusId = R.string.pppp_status_tcplive;
				break;
			case 23:
				vStatusId = R.string.pppp_status_p2plive;
				break;
			case 21:
				vStatusId = R.string.pppp_status_sleep;
				break;
			case 25:
				vStatusId = R.string.tips_default_pwd_netaccess;
				break;
			case 24:
				vStatusId = R.string.pppp_status_net_unreacable;
				break;
			default:
				LogUtils.log("未知类型--->" + vStatus);
				vStatusId = R.string.pppp_status_unknown;
				break;
		}
		helper.tvStatus.setText(vStatusId);

		if (item.getSdTotal() > 0)
			helper.ivLog.setImageResource(R.mipmap.home_icon_cloud);
		else
			helper.ivLog.setImageResource(R.mipmap.home_icon_cloud);

		// Each menu area gets a listener holding this item, so when a row is rebound, taps report
		// the device now shown in it.
		helper.lyVid.setOnClickListener(new MenuClickListener(item));
		helper.lyLog.setOnClickListener(new MenuClickListener(item));
		helper.lySet.setOnClickListener(new MenuClickListener(item));
		helper.lyPic.setOnClickListener(new MenuClickListener(item));
		helper.lyAlm.setOnClickListener(new MenuClickListener(item));

		// bringToFront moves each view to the end of its parent's child order, so it draws above
		// the background image.
		helper.ivMonitor.bringToFront();
		helper.tvStatus.bringToFront();
	}
	/**
	 * MenuClickListener calls these as follows: ly_vid to onLclDataClick, ly_pic to
	 * onRmtDataClick, and ly_alm, ly_set and ly_log to the matching methods.
	 */
	public interface OnMenuClickListener {
		void onLclDataClick(IlnkDevice data);

		void onRmtDataClick(IlnkDevice data);

		void onSetClick(IlnkDevice data);

		void onLogClick(IlnkDevice data);

		void onAlmClick(IlnkDevice data);
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		mListener = listener;
	}

	/**
	 * Stores the flag and redraws every row through notifyDataSetChanged.
	 */
	public void setMode(boolean mode) {
		bMultMode = mode;
		notifyDataSetChanged();
		LogUtils.log("change mode to " + bMultMode);
	}

	/**
	 * Builds a new list of the entries whose isChecked is true, in adapter order; it is empty when
	 * none are checked.
	 */
	public ArrayList<IlnkDevice> getSelected() {
		ArrayList<IlnkDevice> list = new ArrayList<>();
		for (IlnkDevice d: mData) {
			if (d.isChecked())
				list.add(d);
		}
		return list;
	}

	public static class DevViewHolder extends BaseViewHolder {
		@BindView(R.id.iv_bg)
		ImageView bgItem;

		@BindView(R.id.bg_item)
		FrameLayout bgItem2;

		@BindView(R.id.tv_status)
		TextView tvStatus;
		@BindView(R.id.tv_name)
		TextView tvName;
		@BindView(R.id.itembig_tv_id)
		TextView tvP2pID;

		@BindView(R.id.ly_vid)
		View lyVid;
		@BindView(R.id.ly_pic)
		View lyPic;
		@BindView(R.id.ly_alm)
		View lyAlm;
		@BindView(R.id.ly_log)
		View lyLog;
		@BindView(R.id.ly_set)
		View lySet;
		@BindView(R.id.iv_vid)
		ImageView ivVid;
		@BindView(R.id.iv_pic)
		ImageView ivPic;
		@BindView(R.id.iv_alm)
		ImageView ivAlm;
		@BindView(R.id.iv_log)
		ImageView ivLog;
		@BindView(R.id.iv_set)
		ImageView ivSet;

		@BindView(R.id.iv_monitor)
		ImageView ivMonitor;
		@BindView(R.id.iv_battery)
		ImageView ivBattery;
		@BindView(R.id.iv_wlan_signal)
		ImageView ivWlanSignal;

		public DevViewHolder(View view) {
			super(view);
			// Fields are bound only for rows tagged by getItemView; convert reads these fields, so
			// rows must come from that method.
			if (itemView.getTag(R.id.BaseQuickAdapter_databinding_support) != null) {
				ButterKnife.bind(this, view);
			}
		}
	}

	public class MenuClickListener implements View.OnClickListener {
		private IlnkDevice data;

		public MenuClickListener(IlnkDevice data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// A tap is dropped when no listener is set or when ClickUtil.isFastClick returns true;
			// ids not listed below are ignored.
			if (mListener == null) return;
			if (ClickUtil.isFastClick(mContext, v)) return;
			switch (v.getId()) {
				case R.id.ly_vid:
					mListener.onLclDataClick(data);
					break;
				case R.id.ly_pic:
					mListener.onRmtDataClick(data);
					break;
				case R.id.ly_alm:
					mListener.onAlmClick(data);
					break;
				case R.id.ly_set:
					mListener.onSetClick(data);
					break;
				case R.id.ly_log:
					mListener.onLogClick(data);
					break;
			}
		}
	}

	/**
	 * 获取电量图标 0:使用电池,其他:充电中
	 */
	private int batImgGet(int iIsApplied, int vbattery) {
		int batImg;
		if (iIsApplied == 0) { /// 电池
			// Each branch takes the first bound the voltage is below, e.g. 4000 gives st_bat_40 on
			// battery and st_bat_charge_40 while charging; the charging set has no 20 step.
			if (vbattery < 3900) {
				batImg = R.mipmap.st_bat_10;
			} else if (vbattery < 3950) {
				batImg = R.mipmap.st_bat_20;
			} else if (vbattery < 4100) {
				batImg = R.mipmap.st_bat_40;
			} else if (vbattery < 4200) {
				batImg = R.mipmap.st_bat_60;
			} else if (vbattery < 4350) {
				batImg = R.mipmap.st_bat_80;
			} else {
				batImg = R.mipmap.st_bat_100;
			}
		} else { /// 充电
			if (vbattery < 3950) {
				batImg = R.mipmap.st_bat_charge_10;
			} else if (vbattery < 4100) {
				batImg = R.mipmap.st_bat_charge_40;
			} else if (vbattery < 4200) {
				batImg = R.mipmap.st_bat_charge_60;
			} else if (vbattery < 4350) {
				batImg = R.mipmap.st_bat_charge_80;
			} else {
				batImg = R.mipmap.st_bat_charge_100;
			}
		}
		return batImg;
	}

	//获取现在的WiFi信号图标
	private int wlanSigGet(int dBM) {
		// The ranges cover every int, so the value returned always comes from one of them, e.g.
		// -72 falls in [-85, -70) and gives signal3.
		int vWiFiSIg = R.mipmap.home_icon_signal2;
		do {
			if (dBM < -100) {
				vWiFiSIg = R.mipmap.home_icon_signal1;
				break;
			}
			if (dBM >= -100 && dBM < -85) {
				vWiFiSIg = R.mipmap.home_icon_signal2;
				break;
			}

			if (dBM >= -85 && dBM < -70) {
				vWiFiSIg = R.mipmap.home_icon_signal3;
				break;
			}

			if (dBM >= -70 && dBM < -60) {
				vWiFiSIg = R.mipmap.home_icon_signal4;
				break;
			}

			if (dBM >= -60 && dBM < -50) {
				vWiFiSIg = R.mipmap.home_icon_signal5;
				break;
			}

			if (dBM >= -50) {
				vWiFiSIg = R.mipmap.home_icon_signal6;
				break;
			}

		} while (false);
		return vWiFiSIg;
	}
	//获取设备图标
	private int devTypeImg(int devTYpe) {
		// Types 0, 1 and 2 get their own icons, and any other value keeps the bell icon.
		int devTypeImg = R.mipmap.st_devtype_bell_press;
		do {
			if (devTYpe == 0) {
				devTypeImg = R.mipmap.st_devtype_bell_press;
				break;
			}

			if (devTYpe == 1) {
				devTypeImg = R.mipmap.st_devtype_ipc_press;
				break;
			}

			if (devTYpe == 2) {
				devTypeImg = R.mipmap.st_devtype_cardcam_press;
				break;
			}


		} while (false);

		return devTypeImg;
	}

	@Override
	protected View getItemView(int layoutResId, ViewGroup parent) {
		View v = super.getItemView(layoutResId, parent);
		// Only the presence of this tag is checked, by the DevViewHolder constructor, to decide
		// whether to bind.
		v.setTag(R.id.BaseQuickAdapter_databinding_support, 1);
		return v;
	}

}
