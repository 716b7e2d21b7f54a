// TurboFetchDnsTask (Java) calls the DNS race's two lookups under this class name.
@file:JvmName("TurboFetchModule\$Companion\$dns\$1")

package com.pelvatec.pixel.player.TurboFetch

import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue

fun lookupAndOfferFirst(queue: LinkedBlockingQueue<List<InetAddress>>, hostname: String) =
  TurboFetchModule.Companion.DnsRace.lookupAndOfferFirst(queue, hostname)

fun lookupAndOfferSecond(queue: LinkedBlockingQueue<List<InetAddress>>, hostname: String) =
  TurboFetchModule.Companion.DnsRace.lookupAndOfferSecond(queue, hostname)
