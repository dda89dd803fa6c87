// Stand-in for the maker's push library (com.et.pushlibrary) event EventRetrievedRegistrationId: posted on
// the default EventBus when RegistrationIDService has a new registration id. The app reads nothing from it.
package com.et.pushlibrary.event;

public class EventRetrievedRegistrationId {
}
