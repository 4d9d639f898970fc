package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.views.CompareTableItemBaseView;
import com.application.xeropan.views.CompareTableItemHeaderView_;
import com.application.xeropan.views.CompareTableItemView;
import com.application.xeropan.views.CompareTableItemView_;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the shop's free / PRO compare table: the header first, then one row per
 * feature with its title string name and whether the free and the PRO plan have it.
 */
public class CompareTableItemFactory {

    private static final String[] ITEM_STRING_NAMES = {
            "compare_table_item_lessons",
            "compare_table_item_all_islands",
            "compare_table_item_grammar",
            "compare_table_item_expression_learner",
            "compare_table_item_speak_bot",
            "compare_table_item_pronunciation"
    };
    private static final boolean[] ITEM_IN_BASE = {true, false, false, false, false, false};

    public static List<CompareTableItemBaseView> getCompareItems(Context context) {
        List<CompareTableItemBaseView> items = new ArrayList<>();
        items.add(CompareTableItemHeaderView_.build(context));
        for (int i = 0; i < ITEM_STRING_NAMES.length; i++) {
            CompareTableItemView item = CompareTableItemView_.build(context);
            item.bind(ITEM_STRING_NAMES[i], ITEM_IN_BASE[i], true, i == ITEM_STRING_NAMES.length - 1);
            items.add(item);
        }
        return items;
    }
}
