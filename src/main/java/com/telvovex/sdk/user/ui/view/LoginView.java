/*
 * Builds the login form in code and passes its two actions to the LoginPresenter: login calls
 * submitLogin and guest calls createGuest. getInputUser reads the form back into a new entity on
 * each call. A guest entity is only held here through setGuestUser and getGuestUser. The
 * saved-user rows below the buttons are rebuilt on every setUserList call, and tapping one fills
 * the account field and clears the password.
 */
package com.telvovex.sdk.user.ui.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.user.ui.presenter.LoginPresenter;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserEntity;

import java.util.List;

/**
 * Account and password fields, login and guest buttons, and the saved users (a tap puts the name
 * in the account field).
 */
public class LoginView extends LinearLayout {
    private final EditText account;
    private final EditText password;
    private final LinearLayout users;
    /**
     * Only stored and handed back; nothing in this view reads it.
     */
    private KSUserEntity guestUser;

    public LoginView(Context context, final LoginPresenter presenter) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(32, 32, 32, 32);
        account = new EditText(context);
        account.setHint(ResourceUtils.getString(context, "nox_account"));
        addView(account);
        password = new EditText(context);
        password.setHint(ResourceUtils.getString(context, "nox_password"));
        // The text class combined with the password variation masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(password);
        DialogUtils.button(this, ResourceUtils.getString(context, "nox_login"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitLogin();
            }
        });
        DialogUtils.button(this, ResourceUtils.getString(context, "nox_guest_login"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.createGuest();
            }
        });
        users = new LinearLayout(context);
        users.setOrientation(VERTICAL);
        addView(users);
    }

    public void showLoginInfo(KSUserEntity info) {
        // A null info leaves the field as it is; only the name is filled in, never a password.
        if (info != null) {
            account.setText(info.getUserName());
        }
    }

    public void setUserList(List<KSUserEntity> list) {
        // The old rows are removed first, so repeated calls replace the list instead of appending
        // to it; a null list leaves it empty.
        users.removeAllViews();
        if (list == null) {
            return;
        }
        // Each row's listener captures its own final user, so a tap fills in that row's name and
        // not the last one's.
        for (final KSUserEntity user : list) {
            DialogUtils.text(users, user.getUserName()).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    account.setText(user.getUserName());
                    // Clearing the password keeps one typed for a different account from going out
                    // with the chosen name.
                    password.setText("");
                }
            });
        }
    }

    public KSUserEntity getInputUser() {
        KSUserEntity user = new KSUserEntity();
        // Only the account is trimmed, so "  bob " becomes "bob", while the password keeps every
        // character, spaces included.
        user.setUserName(account.getText().toString().trim());
        user.setPassword(password.getText().toString());
        return user;
    }

    public KSUserEntity getGuestUser() {
        return guestUser;
    }

    public void setGuestUser(KSUserEntity guestUser) {
        this.guestUser = guestUser;
    }
}
