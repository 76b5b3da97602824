package com.nordanex.thor.model.user

import com.nordanex.thor.model.ChargingTypeEnum

/** What the signed-in user is authorised for, with the user's data and default vehicle. */
data class Authorize(val userData: UserData, val defaultVehicle: DefaultVehicle? = null) {

    /**
     * The version may be missing, so a vehicle's data may be absent.
     */
    data class DefaultVehicle(val version: Version? = null)

    /** A vehicle model's range (km), battery (kWh) and the most it charges with (kW) on AC and DC. */
    data class Version(val maximumRange: Float, val batteryCapacity: Float, val maxPowerAc: Float, val maxPowerDc: Float) {
        /**
         * Any type but DC, null included, gives the AC power.
         */
        fun getMaxChargingPower(chargingType: ChargingTypeEnum?) = if (chargingType == ChargingTypeEnum.DC) maxPowerDc else maxPowerAc
    }
}
