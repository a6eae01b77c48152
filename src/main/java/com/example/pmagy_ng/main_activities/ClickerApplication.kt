/*
 * Application subclass that plants a Timber debug tree once, when the process starts.
 */
package com.example.pmagy_ng.main_activities

import android.app.Application

import timber.log.Timber

class ClickerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
    }
}
