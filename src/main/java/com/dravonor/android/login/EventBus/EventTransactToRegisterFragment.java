package com.dravonor.android.login.EventBus;

/**
 * Asks LoginActivity to show the registration form.
 */
public class EventTransactToRegisterFragment {
}
