/*
 * Rebuilds the suggestion list after every edit of the safe-email field. suggest merges the stored
 * accounts that start with the text and the configured domains that complete the part after "@".
 * showSuggestions puts the result in a new adapter. Nothing happens before "@" is typed or while
 * the field lacks focus.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Safe-email field: once "@" is typed, offers the common mail domains that match what follows it,
 * after the stored email accounts that start with the text.
 */
public class EmailSuggestionTextWatcher implements TextWatcher {

    private final SetSafemailOrBindPhoneNumActivity activity;

    public EmailSuggestionTextWatcher(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.indexOf('@') < 0 || !activity.safemailInput.hasFocus()) {
            return;
        }
        @SuppressWarnings("unchecked")
        List<String> stored = activity.emailSuggestions;
        showSuggestions(activity.safemailInput, suggest(text, activity.emailSuffixes, stored));
    }

    /**
     * 例如 "tom@1" 得到 "tom@126.com"、"tom@163.com"……；stored 中以 text 开头的账号排在前面。
     */
    static List<String> suggest(String text, String[] suffixes, List<String> stored) {
        List<String> result = new ArrayList<String>();
        if (stored != null) {
            for (String account : stored) {
                // Matching ignores case but keeps the stored spelling; duplicates are skipped.
                if (account.toLowerCase().startsWith(text.toLowerCase()) && !result.contains(account)) {
                    result.add(account);
                }
            }
        }
        int at = text.indexOf('@');
        // Without "@" or without suffixes, only the stored matches are returned.
        if (at < 0 || suffixes == null) {
            return result;
        }
        String name = text.substring(0, at);
        String domain = text.substring(at + 1).toLowerCase();
        for (String suffix : suffixes) {
            if (suffix.toLowerCase().startsWith(domain)) {
                String candidate = name + "@" + suffix;
                // A stored account equal to a built candidate is not listed twice.
                if (!result.contains(candidate)) {
                    result.add(candidate);
                }
            }
        }
        return result;
    }

    /** 换上新的候选列表；页面已显示时直接弹出 */
    static void showSuggestions(AutoCompleteTextView view, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(),
                ResourceHelper.getResId(view.getContext(), "layout", "com_lenovo_lsf_autocomplete_item"), items);
        view.setAdapter(adapter);
        // The drop-down opens only when the list is non-empty and the view is attached to a
        // window, that is, it has a window token.
        if (!items.isEmpty() && view.getWindowToken() != null) {
            view.showDropDown();
        }
    }
}
