package com.vk.maps.compass

import java.util.ArrayList

/**
 * Сохраняет список показаний с сенсора угла,
 * подсчитывает прогнозируемое текущее значение угла.
 */
internal class AngleLowPassFilter {
    private val degrees: ArrayList<Double> = ArrayList()
    private var lastTime: Long = 0

    fun addDegrees(degree: Double) {
        degrees.add(degree)
    }

    /**
     * Returns average angle based on angles saved.
     */
    fun getAvgAngle(): Double {
        if (degrees.isEmpty()) return 0.0
        var accum = 0.0
        for (i in 1 until degrees.size) {
            val difference: Double = degrees[i] - degrees[0]
            // Wraps each difference into [-180, 180). For example, first 350 and next 10 gives a
            // difference of -340, and then (200 % 360) - 180 = 20.
            val wrappedDifference = (difference + 180 + 360) % 360 - 180
            accum += wrappedDifference
        }
        // Divides by the full count, and the result is not reduced below 360. For readings 350 and
        // 10 it returns 350 + 360 + 10 = 720.
        return degrees[0] + 360 + (accum / degrees.size) % 360
    }

    fun isReady(): Boolean {
        val currTime = System.currentTimeMillis()
        // The first call only starts the clock.
        if (lastTime == 0L) {
            lastTime = currTime
            return false
        }
        // True at most once per second. clear() does not reset the clock.
        if (currTime - lastTime >= ONE_SEC_IN_MS) {
            lastTime = currTime
            return true
        }
        return false
    }

    fun clear() {
        degrees.clear()
    }

    private companion object {
        const val ONE_SEC_IN_MS = 1000L
    }
}
