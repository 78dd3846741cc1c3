package com.evledex.yidong.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.ui.NoNetNoticeView;

/**
 * A fragment of a ViewPager that builds its real view only when it is first shown: until then
 * its view is an empty frame, and onCreateViewLazy runs when the user sees the page (at once if
 * it is the page shown). onDestroyViewLazy runs only if onCreateViewLazy did.
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean isInit = false;
    private Bundle savedInstanceState;
    /** Placeholder view while the page has not been shown. */
    private FrameLayout layout;

    /** Application context, set when attached; kept for register/unregister pairs. */
    protected Context context;

    protected NoNetNoticeView noNetNoticeView;

    /**
     * Tapping the no-network view reloads the hosting page (a BaseActivity).
     */
    protected NoNetNoticeView.OnNoticeViewClickListener onNoticeViewClickListener = new NoNetNoticeView.OnNoticeViewClickListener() {
        @Override
        public void onNetErrorClick() {
            ((BaseActivity) getActivity()).onRefreshCurActivity();
        }
    };

    /** From the arguments: "KEY_COURSE_ID". */
    protected String courseId;
    /** From the arguments: "KEY_LESSON_DETAIL" (课节介绍 HTML). */
    protected String lessonDetail;
    /** From the arguments: "KEY_LESSON_GANHUO" (干货 HTML). */
    protected String ganhuo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance puts these in the arguments; a value a setter has already given is kept.
        Bundle args = getArguments();
        if (args != null) {
            if (courseId == null) {
                courseId = args.getString("KEY_COURSE_ID");
            }
            if (lessonDetail == null) {
                lessonDetail = args.getString("KEY_LESSON_DETAIL");
            }
            if (ganhuo == null) {
                ganhuo = args.getString("KEY_LESSON_GANHUO");
            }
        }
    }

    @Override
    protected final void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        if (getUserVisibleHint()) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        } else {
            layout = new FrameLayout(getActivity());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(layout);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit && getContentView() != null) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
    }

    /**
     * Builds the page's view: call setContentView and findViewById here.
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /**
     * The page's view is going away; undo what onCreateViewLazy set up.
     */
    protected void onDestroyViewLazy() {
    }

    @Override
    public void setContentView(int layoutResID) {
        if (layout != null && getContentView() == layout) {
            setContentView(inflater.inflate(layoutResID, layout, false));
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (layout != null && getContentView() == layout) {
            layout.removeAllViews();
            layout.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void onDestroyView() {
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        layout = null;
        super.onDestroyView();
    }

    /**
     * Signed in means a non-empty session is stored.
     */
    public boolean isLogin() {
        return MyApplication.getApplication().isUserLogin();
    }
}
