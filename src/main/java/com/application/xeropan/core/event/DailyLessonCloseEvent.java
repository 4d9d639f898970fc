/*
 * Event reporting how a daily lesson closed. It turns a raw integer result into SUCCESS or
 * NOT_SUCCESS and can also carry a request code. The setters can replace both values after
 * construction.
 */
package com.application.xeropan.core.event;

public class DailyLessonCloseEvent {

    public enum ResultCode {
        SUCCESS,
        NOT_SUCCESS
    }

    private int requestCode;

    private ResultCode resultCode;

    /**
     * With this constructor requestCode keeps its default of 0.
     */
    public DailyLessonCloseEvent(int resultCode) {
       initResultCode(resultCode);
    }

    // Only 200 counts as success; every other code is treated as not successful.
    private void initResultCode(int resultCode) {
        // For example, 200 gives SUCCESS, while 0, 404 or -1 all end as NOT_SUCCESS; resultCode is
        // therefore never left null by a constructor.
        switch (resultCode){
            case 200:
                this.resultCode = ResultCode.SUCCESS;
                break;
            case 0:
                this.resultCode = ResultCode.NOT_SUCCESS;
                break;
            default:
                this.resultCode = ResultCode.NOT_SUCCESS;
        }
    }

    public DailyLessonCloseEvent(int resultCode, int requestCode) {
        initResultCode(resultCode);

        this.requestCode = requestCode;
    }


    public int getRequestCode() {
        return requestCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
