/*
 * Holds a list of expression models under the field name expression.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.livebase.models.LPExpressionModel;

import java.util.List;

public class ExpressionData {

    public List<LPExpressionModel> expression;
}
