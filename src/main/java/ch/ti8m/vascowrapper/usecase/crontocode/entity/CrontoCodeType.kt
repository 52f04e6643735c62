/*
 * Kinds of cronto code; GetCrontoCodeType returns only four of these values.
 */
package ch.ti8m.vascowrapper.usecase.crontocode.entity

enum class CrontoCodeType {
    LICENSE_ACTIVATION, INSTANCE_ACTIVATION, DEACTIVATION, REQUEST, RESPONSE, INFORMATION_MESSAGE, UNKNOWN
}
