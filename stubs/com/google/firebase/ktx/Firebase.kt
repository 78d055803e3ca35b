// Stand-in for the analytics SDK's entry point, which no registry here serves (see FirebaseAnalytics.kt).
package com.google.firebase.ktx

object Firebase
