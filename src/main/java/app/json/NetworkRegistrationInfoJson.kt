package app.json

import android.os.Build
import android.telephony.ServiceState
import org.json.JSONArray
import org.json.JSONObject

/** Writes the network registrations a ServiceState holds as JSON text, for a device report. */
class NetworkRegistrationInfoJson {

    /**
     * One object per registration (domain, transport, technology, services, registered PLMN, cell
     * and the registered / roaming / searching flags); null below API 30, where a ServiceState
     * has no registration list, and for no service state.
     */
    fun toJson(serviceState: ServiceState?): String? {
        if (serviceState == null || Build.VERSION.SDK_INT < 30) return null
        val registrations = JSONArray()
        for (info in serviceState.networkRegistrationInfoList) {
            registrations.put(
                JSONObject()
                    .put("domain", info.domain)
                    .put("transport_type", info.transportType)
                    .put("access_network_technology", info.accessNetworkTechnology)
                    .put("available_services", JSONArray(info.availableServices))
                    .put("registered_plmn", info.registeredPlmn)
                    .put("is_registered", info.isRegistered)
                    .put("is_roaming", info.isRoaming)
                    .put("is_searching", info.isSearching)
                    .put("cell_identity", info.cellIdentity?.toString())
            )
        }
        return registrations.toString()
    }
}
