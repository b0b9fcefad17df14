package com.elvaro.mixplayer14;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.elvaro.services.MyService;

/**
 * Turns widget button presses into broadcasts for MyService, starting the service first when it is
 * not running.
 */
public class WidgetIntentReceiver  extends BroadcastReceiver {
    /**
     * Kept so the delayed runnables can still reach a context after onReceive returns. Each call
     * overwrites it, so a pending send uses the most recent context.
     */
    private Context context1;

    /**
     * Appelé lorsqu'une action est produite sur un des boutons d'un des widgets de MixPlayer.
     * 4 cas :
     *      Bouton Previous.
     *      Bouton PlayPause.
     *      Bouton Next.
     *      Bouton centrale du widget, il ouvre l'activité du lecteur.
     *
     * On test si le service est lancé, si c'est le cas, on envoit un Broadcast Intent pour effectuer
     * les actions nécessaires. Si le service n'est pas lancé, on le lance, puis le broadcast est
     * envoyé après un délai de 2,5 s, le temps que le service démarre.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        context1 = context;
        // Used only to start MyService; the command itself travels in the separate broadcast.
        Intent actionIntent;
        //Bouton Previous.
        if (intent.getAction().equals("com.elvaro.mixplayer14.intent.action.PREVIOUS")) {
            actionIntent = new Intent(context, MyService.class);
            // Le service est déjà lancé.
            if (MyService.isRunning()) {
                // SEND1, SEND2 and SEND3 stand for previous, play-pause and next; the service must
                // listen for these exact action strings.
                Intent actionIntent1 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND1"); // Intent Broadcasted
                context.sendBroadcast(actionIntent1);
            }
            // Relancer le service s'il ne l'est pas.
            else {
                context.startService(actionIntent);
                // The Handler binds to the thread running onReceive, so run() executes there 2500
                // ms later, and again every 500 ms until the service is listening.
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Still starting: the command waits until the service listens
                        if (!MyService.isRunning()) {
                            h.postDelayed(this, 500);
                            return;
                        }
                        Intent actionIntent1 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND1"); // Intent Broadcasted
                        context1.sendBroadcast(actionIntent1);
                    }
                }, 2500);
            }
        }
        //Bouton PlayPause.
        if (intent.getAction().equals("com.elvaro.mixplayer14.intent.action.PLAYPAUSE")) {
            actionIntent = new Intent(context, MyService.class);
            // Le service est déjà lancé.
            if (MyService.isRunning()) {
                Intent actionIntent2 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND2"); // Intent Broadcasted
                context.sendBroadcast(actionIntent2);
            }
            // Relancer le service s'il ne l'est pas.
            else {
                context.startService(actionIntent);
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Still starting: the command waits until the service listens
                        if (!MyService.isRunning()) {
                            h.postDelayed(this, 500);
                            return;
                        }
                        Intent actionIntent2 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND2"); // Intent Broadcasted
                        context1.sendBroadcast(actionIntent2);
                    }
                }, 2500);
            }
        }
        //Bouton Next.
        if (intent.getAction().equals("com.elvaro.mixplayer14.intent.action.NEXTSONG")) {
            actionIntent = new Intent(context, MyService.class);
            // Le service est déjà lancé.
            if (MyService.isRunning()) {
                Intent actionIntent3 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND3"); // Intent Broadcasted
                context.sendBroadcast(actionIntent3);
            }
            // Relancer le service s'il ne l'est pas.
            else {
                context.startService(actionIntent);
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Still starting: the command waits until the service listens
                        if (!MyService.isRunning()) {
                            h.postDelayed(this, 500);
                            return;
                        }
                        Intent actionIntent3 = new Intent("com.elvaro.mixplayer14.intent.action.WIDGET_SEND3"); // Intent Broadcasted
                        context1.sendBroadcast(actionIntent3);
                    }
                }, 2500);
            }
        }
        //Bouton du centrale, ouvre l'activité du lecteur.
        if (intent.getAction().equals("com.elvaro.mixplayer14.intent.action.CLICKWIDGET")) {
            actionIntent = new Intent(context, MyService.class);
            // Le service est déjà lancé.
            if (MyService.isRunning()) {
                // FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
                // Activity.
                Intent actionIntent3 = new Intent(context, Player.class);
                actionIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(actionIntent3);

            }
            // Relancer le service s'il ne l'est pas.
            else {
                // Opening the player also starts the service first, then waits the same 2.5 s
                // before launching Player.
                context.startService(actionIntent);
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Still starting: the command waits until the service listens
                        if (!MyService.isRunning()) {
                            h.postDelayed(this, 500);
                            return;
                        }
                        Intent actionIntent3 = new Intent(context1, Player.class);
                        actionIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context1.startActivity(actionIntent3);
                    }
                }, 2500);
            }
        }
    }
}
