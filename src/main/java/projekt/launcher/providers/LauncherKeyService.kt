package projekt.launcher.providers

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.android.launcher3.BuildConfig
import com.android.launcher3.IKeyProvider
import com.android.launcher3.KeyConstants
import com.android.launcher3.NotificationBuilder
import com.android.launcher3.ServiceConstants
import com.android.launcher3.StringDecoder
import projekt.launcher.App
import projekt.launcher.R

class LauncherKeyService : Service(), ServiceConnection {
    var connectionState = ConnectionState.NOT_INITIALIZED

    override fun onBind(intent: Intent): IBinder? = null

    override fun onBindingDied(name: ComponentName) {
        onDestroy()
    }

    override fun onCreate() {
        super.onCreate()

        if (BuildConfig.ALLOW_FOREGROUND) {
            val channel = NotificationChannel(
                "LauncherKeyService", getString(R.string.s5), NotificationManager.IMPORTANCE_MIN
            )
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
            startForeground(
                1, NotificationBuilder(this, "LauncherKeyService").apply {
                    contentTitle = NotificationBuilder.formatText(getString(R.string.s5))
                    contentText = NotificationBuilder.formatText(getString(R.string.s6))
                }.build()
            )
        }

        val intent = Intent(ServiceConstants.bindAction)
        intent.setPackage(ServiceConstants.targetPackage)

        try {
            if (connectionState == ConnectionState.NOT_INITIALIZED) {
                val bind = bindService(intent, this, BIND_AUTO_CREATE)
                connectionState = if (bind) {
                    ConnectionState.CONNECTED
                } else {
                    stopSelf()
                    stopForeground(true)
                    ConnectionState.DISCONNECTED
                }
            }
        } catch (e: Exception) {
            stopSelf()
            stopForeground(true)
            App.onServiceFinished()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (connectionState == ConnectionState.CONNECTED) {
            connectionState = ConnectionState.NOT_INITIALIZED
            unbindService(this)
        }
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        IKeyProvider.Stub.asInterface(service)?.let {
            try {
                val app = App.instance
                var keyId = it.keyId
                val application: Application = App.instance
                application.packageManager.getInstallerPackageName(application.packageName)
                if ("com.android.vending" == StringDecoder.decodeString(-6512069782812L)) {
                    if (Integer.parseInt(StringDecoder.decodeString(-6597969128732L)) == keyId) {
                        keyId = Integer.parseInt(KeyConstants.keyValue)
                    }
                } else {
                    keyId = Integer.parseInt(StringDecoder.decodeString(-6636623834396L))
                }
                app.keyId = keyId
            } catch (ignored: RemoteException) {
            }
        }
        App.onServiceFinished()
        stopSelf()
        stopForeground(true)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        onDestroy()
    }

    enum class ConnectionState {
        CONNECTED, DISCONNECTED, NOT_INITIALIZED
    }
}
