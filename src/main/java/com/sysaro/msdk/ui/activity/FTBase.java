/*
 * Lifecycle hooks that an activity calls in a set order while it builds itself, plus its root
 * container, its view-key map and a way to close.
 */
package com.sysaro.msdk.ui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.eclipsesource.json.JsonObject;

interface FTBase {

    void initExecute();

    void initData(Bundle saveInstance);

    void initView();

    void initListener();

    RelativeLayout getParentRelative();

    void removeActivity();

    JsonObject getViewJson();

}
