/*
 * Holds one email address with its type. Two items are equal when both address and type match, or
 * when they are the same object.
 */
package com.fendalor.myclouds.activity;

class EmailItem {
  final ContactActivity activity;

  public EmailItem(final ContactActivity activity, final int type, final String address) {
    this.activity = activity;
    this.type = type;
    this.address = address;
  }
  
  public int type;
  
  public String address;
  
  @Override
  public boolean equals(final Object o) {
    return o instanceof EmailItem && this.address.equals(((EmailItem)o).address) && this.type == ((EmailItem)o).type || super.equals(o);
  }
}
