/*
 * Mutable status on top of HttpHeaders. The text value starts null and accepts null. setStatus
 * stores the short code as given.
 */
package com.meituan.msc.dev.devtools.http.message;

public class StatusHolder extends HttpHeaders implements StatusEditor {

  private short status;

  private String value;

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setStatus(short status) {
     this.status = status;
    }
}
