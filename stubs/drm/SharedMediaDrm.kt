// Stand-in for the app-managed ExoMediaDrm that media3's ExoMediaDrm.AppManagedProvider hands out for every scheme.
package drm

import java.util.UUID

class SharedMediaDrm(val uuid: UUID) : MediaDrmHandle
