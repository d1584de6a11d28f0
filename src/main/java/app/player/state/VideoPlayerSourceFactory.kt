package app.player.state

import android.app.Application
import app.config.mapper.PacketTestConfigMapper
import app.network2.DnsResolver
import app.results.GenericSpeedResultMapper
import app.time.DateTimeRepository
import app.util.CommonUtils2
import app.video.PlayerVideoEventListenerFactory
import java.util.concurrent.ExecutorService

/**
 * What the headless video players are made with: the [context], the clock ([systemStatus]), the
 * resolver of the video server's address ([networkInfo]), the [executor] that resolves it, the
 * factory of their player listeners ([resourceProvider]) and the job id factory. The UDP config and
 * speed result mappers are kept as given.
 */
class VideoPlayerSourceFactory(
    val context: Application,
    val systemStatus: DateTimeRepository,
    val udpConfigMapper: PacketTestConfigMapper,
    val speedResultMapper: GenericSpeedResultMapper,
    val networkInfo: DnsResolver,
    val executor: ExecutorService,
    val resourceProvider: PlayerVideoEventListenerFactory,
    val jobIdFactory: CommonUtils2
)
