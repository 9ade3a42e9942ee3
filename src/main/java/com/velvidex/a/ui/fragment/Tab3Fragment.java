/*
 * A BaseFragment subclass that adds no fields or methods of its own.
 */
package com.velvidex.a.ui.fragment;

import com.velvidex.a.base.BaseFragment;

public class Tab3Fragment extends BaseFragment {
}
