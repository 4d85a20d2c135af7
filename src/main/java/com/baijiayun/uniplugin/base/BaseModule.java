/*
 * An empty UniModule subclass that adds no members of its own.
 */
package com.baijiayun.uniplugin.base;

import io.dcloud.feature.uniapp.common.UniModule;

public class BaseModule extends UniModule {

}
