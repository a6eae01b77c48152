package com.landaren.landaren.apputils

class AppConstants {
    companion object{
        /**
         * Zero is the same value as Android's Context.MODE_PRIVATE.
         */
        val PRIVATE_MODE=0
        val PREF_NAME="pmagy"
        /**
         * The trailing slash lets relative paths resolve under mobileApi/ rather than replacing
         * it. The JVM system property pmagy.baseUrl points it at another server.
         */
        val BASE_URL: String = System.getProperty("pmagy.baseUrl", "https://pmagy.gov.in/mobileApi/")
        /**
         * The two request codes differ so their results can be told apart.
         */
        const val GPS_REQUEST=1001
        const val LOCATION_REQUEST=1000

        val login_screen="LoginScreen"
        val No_of_household_village="NoOfHouseholdVillage"
        val UserId = "UserId"

        val State = "State"
        val StateCode = "StateCode"
        val District = "District"
        val DistrictCode = "DistrictCode"





    }


}
