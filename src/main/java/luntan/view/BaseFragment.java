package luntan.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;

/**
 * Base of the forum's tab fragments: the subclass builds its view in initView, loads in
 * initData, and gets the clicks of views that use this fragment as listener in processClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	public ZhangZhen_ zz_ = new ZhangZhen_Impl();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return initView(inflater, container);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		processClick(view);
	}

	protected abstract View initView(LayoutInflater inflate, ViewGroup container);

	public abstract void initData(Bundle savedInstanceState);

	protected abstract void processClick(View view);
}
