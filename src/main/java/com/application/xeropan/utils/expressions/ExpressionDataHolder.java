package com.application.xeropan.utils.expressions;

import com.application.xeropan.models.dto.ExpressionDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Hands the expression list of a screen over to the word card pager it opens (a list too big for
 * the intent).
 */
@EBean(scope = EBean.Scope.Singleton)
public class ExpressionDataHolder {

    private static List<ExpressionDTO> expressions = new ArrayList<>();

    public static List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public static void setExpressions(List<ExpressionDTO> expressionList) {
        expressions = expressionList != null ? new ArrayList<>(expressionList) : new ArrayList<>();
    }

    public static void clear() {
        expressions = new ArrayList<>();
    }
}
