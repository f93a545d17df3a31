/*
 * Plain holder for one calendar event's fields, all kept as strings, including start and end
 * times, time zone and all-day flag.
 */
package com.fendalor.myclouds.activity;

class CalendarEvent {
  final CalendarActivity activity;

  CalendarEvent(final CalendarActivity activity) {
    this.activity = activity;
  }
  
  String title;
  
  String description;
  
  String location;
  
  String startTime;
  
  String endTime;
  
  String accountName;
  
  String timeZone;
  
  String rrule;

  String allDay;

  String status;
}
