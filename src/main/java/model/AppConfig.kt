package model

/**
 * Defaults the app shows when the server has given nothing.
 */
class AppConfig {
    companion object {
        /** The name shown for a family member who has set none. */
        fun getDefaultUserName(): String = "用户"
    }

    object Defaults {
        /** How many days back the invoice collection looks by default. */
        @JvmStatic
        fun getDefaultLastDays(): String = "30"
    }
}
