/*
 * Holds the phone number and verification code entered on an account screen and, on request, flags
 * either field as missing through a separate error LiveData the view can observe.
 */
package com.zenlarex.cydarex.elder.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenlarex.cydarex.elder.base.viewmodel.BaseViewModel;

public class AccountManagerViewModel extends BaseViewModel {

    public final MutableLiveData<String> phone = new MutableLiveData<>();
    public final MutableLiveData<String> code = new MutableLiveData<>();

    public final MutableLiveData<Boolean> phoneError = new MutableLiveData<>();
    public final MutableLiveData<Boolean> codeError = new MutableLiveData<>();

    public AccountManagerViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Sets phoneError to true when phone is null or empty; a non-empty value leaves phoneError
     * unchanged.
     */
    public void validatePhone() {
        String phoneValue = phone.getValue();
        if (TextUtils.isEmpty(phoneValue)) {
            phoneError.setValue(true);
        }
    }

    /**
     * Same rule as validatePhone, applied to code and codeError.
     */
    public void validateCode() {
        String codeValue = code.getValue();
        if (TextUtils.isEmpty(codeValue)) {
            codeError.setValue(true);
        }
    }
}
