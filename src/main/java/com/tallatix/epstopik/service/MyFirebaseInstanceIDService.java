package com.tallatix.epstopik.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * A background service which will be used to register the device to firebase cloud messaging service.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
