/*
 * Binds the R.layout.frag_data screen layout: a LinearLayout root plus 35 child views of mixed
 * types, each kept in a public final field. The children include two ExpandableListViews, a
 * RecyclerView, a Toolbar, a GLSurfaceView and a CircularProgressBar. Control runs from inflate to
 * bind to the private constructor, and bind can also be called directly on a view tree inflated
 * elsewhere. bind searches the tree for each id in a fixed order. It either returns a binding with
 * all 35 fields set or throws, naming the first id it could not find.
 */
package com.milanor.cam.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nicky.framework.progressbar.CircularProgressBar;
import com.milanor.cam.R;

/**
 * Each instance holds direct references to the root and every bound child, so keeping a binding
 * keeps that whole view tree reachable. The fields never change after construction.
 */
public final class FragDataBinding implements ViewBinding {
    /**
     * Typed as LinearLayout because bind casts the passed root to it; getRoot returns this same
     * object.
     */
    private final LinearLayout rootView;

    public final RecyclerView adlayout;

    public final ImageView btnTopDel;

    /**
     * CircularProgressBar comes from the com.nicky.framework.progressbar package. The layout must
     * declare that class or a subclass for the cp_load lookup to pass.
     */
    public final CircularProgressBar cpLoad;

    public final ExpandableListView dataExlistPhotos;

    public final ExpandableListView dataExlistVideos;

    public final ImageView dataIvEmpty;

    public final ImageView dataIvPlaystop;

    public final ImageView dataIvVcheck;

    public final ImageView dataIvVexpand;

    public final RelativeLayout dataLlContent;

    public final RelativeLayout dataLlEmpty;

    public final RelativeLayout dataLlPhoto;

    public final LinearLayout dataLlVhd;

    public final RelativeLayout dataLlVideo;

    public final RelativeLayout dataRlListwin;

    public final RelativeLayout dataRlPlaywin;

    public final TextView dataTvEmpty;

    public final TextView dataTvPhoto;

    public final TextView dataTvVdate;

    public final TextView dataTvVideo;

    public final TextView dataTvVidtime;

    public final TextView dataTvVtcount;

    public final FrameLayout dividerTop;

    public final ImageView icMulti;

    public final ImageView imgPlayback;

    public final LinearLayout layoutBatchData;

    public final LinearLayout llProgress;

    public final LinearLayout llTop;

    public final RelativeLayout rlGroup;

    public final TextView schextTvTips;

    public final TextView titleTvEdit;

    public final Toolbar toolbar;

    public final TextView tvTitle;

    public final TextView tvTnmb;

    /**
     * bind only locates this GLSurfaceView; nothing here sets a renderer or touches its lifecycle.
     */
    public final GLSurfaceView videos1Glsfv;

    /**
     * Private, so bind is the only caller. Arguments are matched by position and must line up with
     * the argument list in bind. Adjacent parameters share types such as ImageView and
     * RelativeLayout, so a swap would still compile.
     */
    private FragDataBinding(LinearLayout rootView, RecyclerView adlayout, ImageView btnTopDel,
                            CircularProgressBar cpLoad, ExpandableListView dataExlistPhotos,
                            ExpandableListView dataExlistVideos, ImageView dataIvEmpty,
                            ImageView dataIvPlaystop, ImageView dataIvVcheck,
                            ImageView dataIvVexpand, RelativeLayout dataLlContent,
                            RelativeLayout dataLlEmpty, RelativeLayout dataLlPhoto,
                            LinearLayout dataLlVhd, RelativeLayout dataLlVideo,
                            RelativeLayout dataRlListwin, RelativeLayout dataRlPlaywin,
                            TextView dataTvEmpty, TextView dataTvPhoto, TextView dataTvVdate,
                            TextView dataTvVideo, TextView dataTvVidtime, TextView dataTvVtcount,
                            FrameLayout dividerTop, ImageView icMulti, ImageView imgPlayback,
                            LinearLayout layoutBatchData, LinearLayout llProgress, LinearLayout llTop,
                            RelativeLayout rlGroup, TextView schextTvTips, TextView titleTvEdit,
                            Toolbar toolbar, TextView tvTitle, TextView tvTnmb,
                            GLSurfaceView videos1Glsfv) {
        this.rootView = rootView;
        this.adlayout = adlayout;
        this.btnTopDel = btnTopDel;
        this.cpLoad = cpLoad;
        this.dataExlistPhotos = dataExlistPhotos;
        this.dataExlistVideos = dataExlistVideos;
        this.dataIvEmpty = dataIvEmpty;
        this.dataIvPlaystop = dataIvPlaystop;
        this.dataIvVcheck = dataIvVcheck;
        this.dataIvVexpand = dataIvVexpand;
        this.dataLlContent = dataLlContent;
        this.dataLlEmpty = dataLlEmpty;
        this.dataLlPhoto = dataLlPhoto;
        this.dataLlVhd = dataLlVhd;
        this.dataLlVideo = dataLlVideo;
        this.dataRlListwin = dataRlListwin;
        this.dataRlPlaywin = dataRlPlaywin;
        this.dataTvEmpty = dataTvEmpty;
        this.dataTvPhoto = dataTvPhoto;
        this.dataTvVdate = dataTvVdate;
        this.dataTvVideo = dataTvVideo;
        this.dataTvVidtime = dataTvVidtime;
        this.dataTvVtcount = dataTvVtcount;
        this.dividerTop = dividerTop;
        this.icMulti = icMulti;
        this.imgPlayback = imgPlayback;
        this.layoutBatchData = layoutBatchData;
        this.llProgress = llProgress;
        this.llTop = llTop;
        this.rlGroup = rlGroup;
        this.schextTvTips = schextTvTips;
        this.titleTvEdit = titleTvEdit;
        this.toolbar = toolbar;
        this.tvTitle = tvTitle;
        this.tvTnmb = tvTnmb;
        this.videos1Glsfv = videos1Glsfv;
    }

    /**
     * Returns the exact LinearLayout given to bind; it is the top of the tree holding every field
     * above.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing a null parent with attach false yields a root without parent-derived layout
     * parameters, and the root is left unattached.
     */
    public static FragDataBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragDataBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        // attach is always false in this call, so the parent, when given, only shapes layout
        // parameters. attachToParent then decides whether addView runs, and addView dereferences
        // parent, so it needs a non-null parent.
        View root = inflater.inflate(R.layout.frag_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a tree inflated anywhere, not only by inflate above, as long as its root is a
     * LinearLayout and it contains all 35 ids. Partial layouts are rejected rather than bound with
     * null fields.
     */
    public static FragDataBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // The labeled block ends either by the return at its end or by a break. Only the break
        // path reaches the exception below, with id still holding the failed lookup's value.
        missingId: {
            // Ids are checked in alphabetical order of name, from adlayout to videos1_glsfv. That
            // order, not position in the layout, decides which missing view gets reported.
            id = R.id.adlayout;
            // findChildViewById is generic, so the cast to RecyclerView happens at this
            // assignment. A view with this id but another class throws ClassCastException here,
            // while a view absent from the tree returns null and takes the break.
            RecyclerView adlayout = ViewBindings.findChildViewById(rootView, id);
            if (adlayout == null) {
                break missingId;
            }

            id = R.id.btn_top_del;
            ImageView btnTopDel = ViewBindings.findChildViewById(rootView, id);
            if (btnTopDel == null) {
                break missingId;
            }

            // For example, a layout that has adlayout and btn_top_del but no cp_load leaves id at
            // R.id.cp_load. It then skips the 32 later lookups and throws with cp_load's name.
            id = R.id.cp_load;
            CircularProgressBar cpLoad = ViewBindings.findChildViewById(rootView, id);
            if (cpLoad == null) {
                break missingId;
            }

            id = R.id.data_exlist_photos;
            ExpandableListView dataExlistPhotos = ViewBindings.findChildViewById(rootView, id);
            if (dataExlistPhotos == null) {
                break missingId;
            }

            id = R.id.data_exlist_videos;
            ExpandableListView dataExlistVideos = ViewBindings.findChildViewById(rootView, id);
            if (dataExlistVideos == null) {
                break missingId;
            }

            id = R.id.data_iv_empty;
            ImageView dataIvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (dataIvEmpty == null) {
                break missingId;
            }

            id = R.id.data_iv_playstop;
            ImageView dataIvPlaystop = ViewBindings.findChildViewById(rootView, id);
            if (dataIvPlaystop == null) {
                break missingId;
            }

            id = R.id.data_iv_vcheck;
            ImageView dataIvVcheck = ViewBindings.findChildViewById(rootView, id);
            if (dataIvVcheck == null) {
                break missingId;
            }

            id = R.id.data_iv_vexpand;
            ImageView dataIvVexpand = ViewBindings.findChildViewById(rootView, id);
            if (dataIvVexpand == null) {
                break missingId;
            }

            id = R.id.data_ll_content;
            RelativeLayout dataLlContent = ViewBindings.findChildViewById(rootView, id);
            if (dataLlContent == null) {
                break missingId;
            }

            id = R.id.data_ll_empty;
            RelativeLayout dataLlEmpty = ViewBindings.findChildViewById(rootView, id);
            if (dataLlEmpty == null) {
                break missingId;
            }

            id = R.id.data_ll_photo;
            RelativeLayout dataLlPhoto = ViewBindings.findChildViewById(rootView, id);
            if (dataLlPhoto == null) {
                break missingId;
            }

            // dataLlVhd is the only data_ll_ view typed LinearLayout; the other data_ll_ ids are
            // RelativeLayouts. Changing one of those layout tags means changing its type both here
            // and in the field.
            id = R.id.data_ll_vhd;
            LinearLayout dataLlVhd = ViewBindings.findChildViewById(rootView, id);
            if (dataLlVhd == null) {
                break missingId;
            }

            id = R.id.data_ll_video;
            RelativeLayout dataLlVideo = ViewBindings.findChildViewById(rootView, id);
            if (dataLlVideo == null) {
                break missingId;
            }

            id = R.id.data_rl_listwin;
            RelativeLayout dataRlListwin = ViewBindings.findChildViewById(rootView, id);
            if (dataRlListwin == null) {
                break missingId;
            }

            id = R.id.data_rl_playwin;
            RelativeLayout dataRlPlaywin = ViewBindings.findChildViewById(rootView, id);
            if (dataRlPlaywin == null) {
                break missingId;
            }

            id = R.id.data_tv_empty;
            TextView dataTvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (dataTvEmpty == null) {
                break missingId;
            }

            id = R.id.data_tv_photo;
            TextView dataTvPhoto = ViewBindings.findChildViewById(rootView, id);
            if (dataTvPhoto == null) {
                break missingId;
            }

            id = R.id.data_tv_vdate;
            TextView dataTvVdate = ViewBindings.findChildViewById(rootView, id);
            if (dataTvVdate == null) {
                break missingId;
            }

            id = R.id.data_tv_video;
            TextView dataTvVideo = ViewBindings.findChildViewById(rootView, id);
            if (dataTvVideo == null) {
                break missingId;
            }

            id = R.id.data_tv_vidtime;
            TextView dataTvVidtime = ViewBindings.findChildViewById(rootView, id);
            if (dataTvVidtime == null) {
                break missingId;
            }

            id = R.id.data_tv_vtcount;
            TextView dataTvVtcount = ViewBindings.findChildViewById(rootView, id);
            if (dataTvVtcount == null) {
                break missingId;
            }

            // divider_top is bound as a FrameLayout, so a plain View or any other class with this
            // id fails the cast.
            id = R.id.divider_top;
            FrameLayout dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop == null) {
                break missingId;
            }

            id = R.id.ic_multi;
            ImageView icMulti = ViewBindings.findChildViewById(rootView, id);
            if (icMulti == null) {
                break missingId;
            }

            id = R.id.img_playback;
            ImageView imgPlayback = ViewBindings.findChildViewById(rootView, id);
            if (imgPlayback == null) {
                break missingId;
            }

            id = R.id.layout_batch_data;
            LinearLayout layoutBatchData = ViewBindings.findChildViewById(rootView, id);
            if (layoutBatchData == null) {
                break missingId;
            }

            id = R.id.ll_progress;
            LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
            if (llProgress == null) {
                break missingId;
            }

            id = R.id.ll_top;
            LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
            if (llTop == null) {
                break missingId;
            }

            id = R.id.rl_group;
            RelativeLayout rlGroup = ViewBindings.findChildViewById(rootView, id);
            if (rlGroup == null) {
                break missingId;
            }

            id = R.id.schext_tv_tips;
            TextView schextTvTips = ViewBindings.findChildViewById(rootView, id);
            if (schextTvTips == null) {
                break missingId;
            }

            id = R.id.title_tv_edit;
            TextView titleTvEdit = ViewBindings.findChildViewById(rootView, id);
            if (titleTvEdit == null) {
                break missingId;
            }

            // This Toolbar is the androidx appcompat class, so a platform android.widget.Toolbar
            // with this id does not satisfy the cast.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_tnmb;
            TextView tvTnmb = ViewBindings.findChildViewById(rootView, id);
            if (tvTnmb == null) {
                break missingId;
            }

            // This is the last lookup, so reaching the return below means all 35 required ids were
            // found.
            id = R.id.videos1_glsfv;
            GLSurfaceView videos1Glsfv = ViewBindings.findChildViewById(rootView, id);
            if (videos1Glsfv == null) {
                break missingId;
            }

            // Arguments follow the constructor's positional order. The root cast to LinearLayout
            // happens only now, after every child was found, so a tree with both a wrong root type
            // and a missing child reports the missing id first.
            return new FragDataBinding((LinearLayout) rootView, adlayout, btnTopDel, cpLoad,
                    dataExlistPhotos, dataExlistVideos, dataIvEmpty, dataIvPlaystop, dataIvVcheck,
                    dataIvVexpand, dataLlContent, dataLlEmpty, dataLlPhoto, dataLlVhd, dataLlVideo,
                    dataRlListwin, dataRlPlaywin, dataTvEmpty, dataTvPhoto, dataTvVdate, dataTvVideo,
                    dataTvVidtime, dataTvVtcount, dividerTop, icMulti, imgPlayback, layoutBatchData,
                    llProgress, llTop, rlGroup, schextTvTips, titleTvEdit, toolbar, tvTitle, tvTnmb,
                    videos1Glsfv);
        }
        // getResourceName resolves the failed id through the root view's Resources so the message
        // names it readably. The exception type is NullPointerException even though nothing was
        // dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
