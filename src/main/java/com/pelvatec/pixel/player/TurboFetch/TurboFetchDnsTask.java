/*
 * Runnable that runs one lookup of a DNS race for a host and hands the result to a shared queue.
 * Index 0 runs lookupSystemAndOffer, and any other index runs lookupDohAndOffer.
 */
package com.pelvatec.pixel.player.TurboFetch;

import com.pelvatec.pixel.player.TurboFetch.TurboFetchModule.Companion.DnsRace;
import java.util.concurrent.LinkedBlockingQueue;

public final class TurboFetchDnsTask implements Runnable {
    /**
     * Both lookups of a race can share this queue, and a LinkedBlockingQueue keeps items in the
     * order they were offered.
     */
    public final LinkedBlockingQueue dnsQueue;
    public final String host;
    public final int actionIndex;

    public TurboFetchDnsTask(LinkedBlockingQueue dnsQueue, String host, int actionIndex) {
        this.actionIndex = actionIndex;
        this.dnsQueue = dnsQueue;
        this.host = host;
    }

    @Override
    public void run() {
        switch (actionIndex) {
            case 0:
                DnsRace.INSTANCE.lookupSystemAndOffer(dnsQueue, host);
                return;
            default:
                DnsRace.INSTANCE.lookupDohAndOffer(dnsQueue, host);
        }
    }
}
