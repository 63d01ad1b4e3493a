// Stand-in for the Firebase Unity SDK's messaging service, which no registry serves: it adds
// nothing to FirebaseMessagingService.
package com.google.firebase.messaging.cpp;

import com.google.firebase.messaging.FirebaseMessagingService;

public class ListenerService extends FirebaseMessagingService {
}
