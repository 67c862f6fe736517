/*
 * Shows the account-lock message in an alert and turns the user's choice into one result stream,
 * which callers get from getResultObservable. Unlock opens UserUnlockFragment with the same
 * arguments and forwards that fragment's result into the subject, so its token or error reaches
 * the subscribers here. Cancel and dismissal both end the stream with an UnlockException that
 * carries the lock message. Callers must subscribe before the user acts, because a PublishSubject
 * does not replay.
 */
package com.meituan.passport.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meituan.passport.R;
import com.meituan.passport.UserUnlockFragment;
import com.meituan.passport.exception.PassportException;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Tells the user the account is locked (arguments "message", "username", "code"). Unlocking opens
 * the unlock page ({@link UserUnlockFragment}) and hands on its token; cancelling ends the result with
 * an {@link UnlockException}.
 */
public class UserLockDialogFragment extends DialogFragment {

    /**
     * A PublishSubject emits only to subscribers present at the time, and each fragment instance
     * gets a new one.
     */
    private final PublishSubject<String> resultSubject = PublishSubject.create();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(R.string.passport_user_unlock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserUnlockFragment unlockFragment = new UserUnlockFragment();
                        unlockFragment.setArguments(getArguments());
                        // Subscribing the subject itself passes the unlock page's onNext, onError
                        // and onCompleted straight through.
                        unlockFragment.getResult().subscribe(resultSubject);
                        unlockFragment.show(getFragmentManager(), "userunlock");
                    }
                })
                .setNegativeButton(R.string.passport_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resultSubject.onError(new UnlockException(getArguments().getString("message")));
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or an outside touch arrives here rather than at the negative button, so it
        // fails the result the same way.
        resultSubject.onError(new UnlockException(getArguments().getString("message")));
    }

    public Observable<String> getResultObservable() {
        return resultSubject.asObservable();
    }

    /**
     * The account stays locked: the user gave up unlocking. The message is the lock's.
     */
    public static class UnlockException extends PassportException {
        public UnlockException(String message) {
            super(message);
        }
    }
}
