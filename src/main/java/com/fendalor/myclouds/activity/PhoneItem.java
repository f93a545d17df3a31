/*
 * Holds one phone number with its type. Two items are equal when both number and type match, or
 * when they are the same object.
 */
package com.fendalor.myclouds.activity;

class PhoneItem {
  final ContactActivity activity;

  public PhoneItem(final ContactActivity activity, final int type, final String number) {
    this.activity = activity;
    this.type = type;
    this.number = number;
  }
  
  public int type;
  
  public String number;
  
  @Override
  public boolean equals(final Object o) {
    return o instanceof PhoneItem && this.number.equals(((PhoneItem)o).number) && this.type == ((PhoneItem)o).type || super.equals(o);
  }
}
