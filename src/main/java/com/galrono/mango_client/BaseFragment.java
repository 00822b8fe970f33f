/*
 * Base for the app's fragments. It keeps one root view across view re-creation, looks up the
 * optional title bar and load-state views, and offers helpers for the loading dialog and
 * load-state layout. onCreateView builds the root through createView only the first time;
 * afterwards it detaches the cached root from its old parent before returning it. initViews runs
 * once per instance, from onActivityCreated, and subclasses also receive visibility changes and a
 * release hook in onDestroy.
 */
package com.galrono.mango_client;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrono.mango_client.widget.LoadStateLayout;
import com.galrono.mango_client.widget.LoadingDialog;
import com.galrono.mango_client.widget.TitleBarLayout;

public abstract class BaseFragment extends Fragment {

    public Activity activity;
    protected View rootView;
    protected LayoutInflater inflater;
    public TitleBarLayout titleBarLayout;
    protected LoadingDialog loadingDialog;
    public LoadStateLayout loadStateLayout;

    //数据是否已经加载过一次，true数据，false反之
    protected boolean dataLoaded;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void release();

    /**
     * Called from setUserVisibleHint before super, so getUserVisibleHint still returns the old
     * value during the callback.
     */
    protected abstract void onVisibilityChanged(Boolean visible);


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The field comes from getActivity rather than the parameter. onCreateView later passes it
        // to LoadingDialog.
        this.activity = getActivity();
    }


    //可以通过setUserVisibleHint(boolean isVisibleToUser)方法来判断此页面对用户是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        onVisibilityChanged(isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected <T> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dataLoaded stops initViews from running again when the view is re-created. Because
        // rootView is reused, the views it set up are still in place.
        if (!dataLoaded) {
            initViews(savedInstanceState);
            dataLoaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Relies on activity being set in onAttach, which runs before onCreateView.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        this.inflater = inflater;
        //避免重新加载布局
        if (rootView != null) {
            // A cached root may still hang on its previous container. Returning a view that
            // already has a parent would make adding it fail with IllegalStateException, so it is
            // detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = createView(inflater, container);

            //初始化TitleBar相关控件
            initTitleBarViews();
        }

        return rootView;
    }

    /**
     * init titlebar related views
     */
    public void initTitleBarViews() {
        //LoadStateLayout
        try {
            // findView searches rootView. A view of the wrong type throws ClassCastException,
            // which is swallowed, leaving the field null.
            titleBarLayout = findView(R.id.tb_layout);
            loadStateLayout = findView(R.id.lf_load_fail);
        } catch (Exception e) {
            ///TOP TITLEBAR not found
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release runs after super.onDestroy, and any open loading dialog is dismissed afterwards.
        release();

        dismissLoadingDialog();
    }

    /**
     * 显示Loading状态对话框
     */
    public void showLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    /**
     * 隐藏Loading状态对话框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * showLoadState
     */
    public void showLoadState() {
        if (null != loadStateLayout) {
            loadStateLayout.loading();
        }
    }

    /**
     * showLoadSuccess
     */
    public void showLoadSuccess() {
        if (null != loadStateLayout) {
            loadStateLayout.loadingSuccess();
        }
    }

    /**
     * showLoadFail
     *
     * @param errorCode
     * @param errorMsg
     */
    public void showLoadFail(int errorCode, String errorMsg) {
        if (null != loadStateLayout) {
            loadStateLayout.loadingFail(errorCode, errorMsg);
        }
    }

    /**
     * show Load Fail With Retry
     *
     * @param errorCode
     * @param errorMsg
     * @param listener
     */
    public void showLoadFailWithRetry(int errorCode, int errorMsg, View.OnClickListener listener) {
        if (null != loadStateLayout) {
            loadStateLayout.loadingFail(errorCode, errorMsg, listener);
        }
    }
}
