/*
 * Collects one contact's name, an optional contact ID, and its phone numbers and email addresses,
 * each stored with its type.
 */
package com.fendalor.myclouds.activity;

import java.util.ArrayList;

class ContactItem {
  final ContactActivity activity;

  public ContactItem(final ContactActivity activity, final String name) {
    this.activity = activity;
    // Starts with no contact ID and with empty phone and email lists.
    this.contactId = null;
    this.phones = new ArrayList();
    this.emails = new ArrayList();
    this.name = name;
  }
  
  public String contactId;
  
  public String name;
  
  public ArrayList phones;
  
  public ArrayList emails;
  
  /**
   * Starts as false because the constructor does not set it.
   */
  public boolean detailsLoaded;
  
  public void addEmail(final int type, final String address) {
    // Duplicates are not checked, so adding the same address twice stores it twice.
    this.emails.add(new EmailItem(this.activity, type, address));
  }
  
  public void addPhone(final int type, final String number) {
    this.phones.add(new PhoneItem(this.activity, type, number));
  }
  
  /**
   * A contact that has a name but no phone and no email counts as empty.
   */
  public boolean isEmpty() {
    return this.phones.isEmpty() && this.emails.isEmpty();
  }
}
