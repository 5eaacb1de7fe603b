/*
 * Checks whether the app holds runtime permissions, one or several, by asking ContextCompat about
 * each.
 */
package com.sytetor.core.utils

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

fun isPermissionGranted(
    context: Context,
    permission: String
) = arePermissionsGranted(
    context,
    listOf(permission)
)

/**
 * all returns true for an empty list and stops at the first permission that is not granted.
 */
fun arePermissionsGranted(
    context: Context,
    permissions: List<String>
)  = permissions.all {
    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
}
