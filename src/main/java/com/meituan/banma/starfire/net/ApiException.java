/*
 * A Throwable that carries an error type, a status-style code and a message shown to the user. The
 * constructors store their arguments and then resolveMessage replaces the message with a localized
 * resource string chosen by the type. The caller's text survives only for types 1, 8 and unlisted
 * values. MainApplication.instance must already exist, since the resources are read from it.
 */
package com.meituan.banma.starfire.net;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;

public class ApiException extends Throwable {

    public int errorType;
    public int code;
    public String message;

    public ApiException(int errorType, int code, String message) {
        this.errorType = errorType;
        this.code = code;
        this.message = message;
        this.resolveMessage(this.errorType);
    }

    /**
     * code keeps its default 0 here, so types 2 and 4 format 0 into their strings.
     */
    public ApiException(int errorType, String message) {
        this.message = message;
        this.errorType = errorType;
        this.resolveMessage(errorType);
    }

    /**
     * Runs after the fields are set because cases 2 and 4 format this.code into the text: type 2
     * with code 502 gives the SERVER_PROBLEM string filled with 502.
     */
    private void resolveMessage(int errorType) {
        switch(errorType) {
            case 0:
                this.message = MainApplication.instance.getString(R.string.GENERIC_ERROR);
                break;
            case 1:
            case 8:
            // The default shares the early return with 1 and 8, so an unknown type keeps the
            // message passed in.
            default:
                return;
            case 2:
                this.message = MainApplication.instance.getString(R.string.SERVER_PROBLEM, new Object[]{this.code});
                break;
            case 3:
                this.message = MainApplication.instance.getString(R.string.PARSE_ERROR);
                break;
            case 4:
                this.message = MainApplication.instance.getString(R.string.CLIENT_ERROR, new Object[]{this.code});
                break;
            case 5:
                this.message = MainApplication.instance.getString(R.string.AUTH_ERROR);
                break;
            case 6:
                this.message = MainApplication.instance.getString(R.string.FORBIDDEN_ERROR);
                break;
            case 7:
                this.message = MainApplication.instance.getString(R.string.NOT_FOUND_ERROR);
                break;
            case 9:
                this.message = MainApplication.instance.getString(R.string.OTHER_ERROR);
        }

    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
