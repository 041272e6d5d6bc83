/*
 * Maps an integer P2P status to a string resource and to a flag for whether that status counts as
 * normal. The instance form resolves both when it is constructed. The static form appends the text
 * to a caller's StringBuilder and returns the flag. AppUtils also uses getStatusResId.
 */
package com.milanor.cam.utils;

import android.content.Context;

import com.milanor.cam.R;

/**
 * Text for a device's P2P status, and whether that status counts as a working link.
 */
public class MessageUtils {
    private boolean normal;
    private String msgDesc;

    /**
     * The text and flag are worked out here, once, and the getters return these stored values.
     */
    public MessageUtils(Context context, int status) {
        normal = isNormal(status);
        msgDesc = context.getString(getStatusResId(status));
    }

    public boolean getNormal() {
        return normal;
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    /**
     * Appends the status text to desc when desc is given; returns whether the status is normal.
     */
    public static boolean getP2pStatusDesc(Context context, int status, StringBuilder desc) {
        if (desc != null)
            desc.append(context.getString(getStatusResId(status)));
        return isNormal(status);
    }

    /**
     * Only 1, 2, 10, 16, 22 and 23 count as normal, and every other value is false.
     */
    private static boolean isNormal(int status) {
        switch (status) {
            case 1:
            case 2:
            case 10:
            case 16:
            case 22:
            case 23:
                return true;
            default:
                return false;
        }
    }

    /**
     * Statuses 9, 14, 15, 17, 18, 20 and any other unlisted value fall to the unknown string.
     * Status 25 maps to a tips string, not a pppp_status one.
     */
    static int getStatusResId(int status) {
        switch (status) {
            case 0:
                return R.string.pppp_status_disconnect;
            case 1:
                return R.string.pppp_status_connecting;
            case 2:
                return R.string.pppp_status_online;
            case 3:
                return R.string.pppp_status_invalid_id;
            case 4:
                return R.string.pppp_status_device_offline;
            case 5:
                return R.string.pppp_status_local_session_overlimit;
            case 6:
                return R.string.pppp_status_remote_session_overlimit;
            case 7:
                return R.string.pppp_status_connect_timeout;
            case 8:
                return R.string.pppp_status_id_outofdate;
            case 10:
                return R.string.pppp_status_user_authenticated;
            case 11:
                return R.string.pppp_status_err_user_pwd;
            case 12:
                return R.string.pppp_status_unknown_error;
            case 13:
                return R.string.pppp_status_init_failed;
            case 16:
                return R.string.pppp_status_user_not_login;
            case 19:
                return R.string.pppp_status_netproblem;
            case 21:
                return R.string.pppp_status_sleep;
            case 22:
                return R.string.pppp_status_tcplive;
            case 23:
                return R.string.pppp_status_p2plive;
            case 24:
                return R.string.pppp_status_net_unreacable;
            case 25:
                return R.string.tips_default_pwd_netaccess;
            default:
                return R.string.pppp_status_unknown;
        }
    }
}
