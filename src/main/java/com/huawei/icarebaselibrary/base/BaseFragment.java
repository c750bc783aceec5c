/*
 * Fragment base that keeps its creation arguments in a field during onCreate and inflates the
 * subclass layout into rootView, which onCreateView returns.
 */
package com.huawei.icarebaselibrary.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Bundle arguments;
    protected View rootView;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the layout's root layout attributes are not resolved against the
        // container.
        rootView = inflater.inflate(getLayoutId(),null);
        return rootView;
    }

}
