/*
 * Mutable holder for a name, length and value, which toString renders as one line.
 */
package com.meituan.android.scan.model;

public class ScanInfo {
  private String name;
  private int    length;
  private String value;

  public void setName(String str){
    this.name = str;
  }
  public void setLength(int num){
    this.length = num;
  }
  public void setValue(String str){
    this.value = str;
  }
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    // Example: name "a", length 5, value "v" gives "a', length = 5', value = v' } " with a
    // trailing space; unset strings print as "null".
    stringBuilder.append(name).append("', ").append("length = ").append(length)
        .append("', ").append("value = ").append(value).append("' }").append(" ");
    return stringBuilder.toString();
  }

}
