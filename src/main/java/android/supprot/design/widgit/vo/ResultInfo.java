/*
 * Reports an outcome as a code, a message and a success flag. The constructor sets only code and
 * message, so success stays false until setSuccess is called, whatever the code is.
 */
package android.supprot.design.widgit.vo;

public class ResultInfo {
    private boolean success;
    private String message;
    private int code;

    public ResultInfo(int code,String message){
        setCode(code);
        setMessage(message);
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }
}
