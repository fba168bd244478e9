/*
 * Text watcher for RegistByEmailActivity's email field; each change updates the activity's
 * emailDomain, may open the suggestion list through EmailSuggestionTextWatcher, and finally
 * recomputes the commit button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Email field of the registration screen: clears a shown error, shows the clear button, keeps the
 * typed mail domain, offers mail-domain completions after "@" and updates the commit button.
 */
public class AccountTextWatcher3 implements TextWatcher {

    private final RegistByEmailActivity activity;

    public AccountTextWatcher3(RegistByEmailActivity activity) {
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
        if (activity.hasError) {
            RegistByEmailActivity.hideErrorMessage(activity);
            activity.accountLayout.setBackgroundResource(
                    ResourceHelper.getResId(activity, "drawable", "edite_background_focus"));
        }
        activity.clearAccountButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        int at = text.indexOf('@');
        activity.emailDomain = at >= 0 ? text.substring(at + 1) : "";
        // Suggestions open only while the field has focus, so text set while it is unfocused opens
        // no list.
        if (at >= 0 && activity.accountEdit.hasFocus()) {
            EmailSuggestionTextWatcher.showSuggestions(activity.accountEdit,
                    EmailSuggestionTextWatcher.suggest(text, activity.emailSuffixes, activity.accountSuggestions));
        }
        RegistByEmailActivity.updateCommitButton(activity, text);
    }
}
