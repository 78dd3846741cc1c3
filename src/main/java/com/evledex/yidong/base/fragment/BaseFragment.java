package com.evledex.yidong.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evledex.yidong.R;
import com.evledex.yidong.other.SerializableMap;
import com.evledex.yidong.ui.FloatViewManager;
import com.evledex.yidong.util.DialogEmptyUtils;

import java.util.Map;

/**
 * Fragment基类. Subclasses build their view in onCreateView(Bundle) with setContentView and
 * findViewById, like an activity; overriding the platform onCreateView still works.
 */
public class BaseFragment extends Fragment {

    protected LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    /**
     * Set by a subclass once its data has been shown; it then keeps the no-network layout hidden.
     */
    protected boolean isLoadData = false;

    private DialogEmptyUtils dialog;//加载框

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        return contentView;
    }

    /**
     * Builds the fragment's view: call setContentView here.
     */
    protected void onCreateView(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        container = null;
    }

    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void startActivity(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    /**
     * The map travels as one SerializableMap under "map", as in BaseActivity.
     */
    public void startActivity(Class<?> clazz, Map<String, Object> maps) {
        Intent intent = new Intent(getActivity(), clazz);
        SerializableMap myMap = new SerializableMap();
        myMap.setMap(maps);
        Bundle b = new Bundle();
        b.putSerializable("map", myMap);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Shows the loading dialog (the same one BaseActivity uses), built on first use.
     */
    protected void showDialogBase() {
        if (dialog == null) {
            dialog = new DialogEmptyUtils(getActivity(), R.style.dialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_loading, null);
            FloatViewManager floatViewManager = (FloatViewManager) view.findViewById(R.id.floatview_manager);
            floatViewManager.showLoadingView();
            dialog.setContentView(view);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void dismissDialogBase() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
