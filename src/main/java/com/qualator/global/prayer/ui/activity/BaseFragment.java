/*
 * Base fragment that, once its activity is created, calls initialView, setListener and initialData
 * in that order, like BaseActivity but without a setContentView step.
 */
package com.qualator.global.prayer.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.initialView();
		this.setListener();
		this.initialData();
	}

	protected abstract void initialView();

	protected abstract void setListener();

	protected abstract void initialData();

}
