/*
 * Keeps heart positions and velocities, relative to the field center, in a synchronized list.
 * addHearts places the first heart motionless at the origin and spreads the others with Gaussian
 * offsets and random velocities in [-2, 2). update moves each heart one step. When a coordinate
 * passes fieldRadius, it picks a new velocity that heads back inward on that axis.
 */
package net.ky.lovealarm.views.lovealarm

import java.util.Collections
import java.util.Random
import kotlin.math.abs

class HeartCaculator {
    val random = Random()
    val heartList: MutableList<Heart> = Collections.synchronizedList(mutableListOf<Heart>())
    var fieldRadius = 200f

    fun addHeart() {
        if (heartList.size < 30) addHearts(1)
    }

    fun addHearts(number: Int) {
        var nTemp = number
        // An empty list gets a still heart at the origin that counts toward number: addHearts(3)
        // adds it plus 2 random ones, and addHearts(0) still adds it.
        if (heartList.size == 0) {
            heartList.add(Heart(0f, 0f, 0f, 0f))
            nTemp -= 1
        }
        for (i in 1..nTemp) {
            heartList.add(createHeart())
        }
    }

    private fun createHeart(): Heart {
        return Heart(
            x = getGaussianRandom() * fieldRadius * 0.5f,
            y = getGaussianRandom() * fieldRadius * 0.5f,
            dx = random.nextFloat() * 4 - 2,
            dy = random.nextFloat() * 4 - 2
        )
    }

    private fun getGaussianRandom(): Float {
        val random = random.nextGaussian()
        // Redraws until the value is inside (-2, 2), so the starting coordinates stay within
        // ±fieldRadius after the 0.5 factor.
        return if (random > -2 && random < 2) random.toFloat() else getGaussianRandom()
    }

    fun update() = synchronized(heartList) {
        heartList.forEach { heart ->
            heart.x += heart.dx
            heart.y += heart.dy
            if (abs(heart.x) > fieldRadius) {
                // The new dx is in [0, 2) with the opposite sign to the current dx, so a heart
                // past the right edge turns left; dy is re-rolled.
                heart.dx = random.nextFloat() * 2 * if (heart.dx < 0) 1 else -1
                heart.dy = random.nextFloat() * 4 - 2
            }
            if (abs(heart.y) > fieldRadius) {
                heart.dx = random.nextFloat() * 4 - 2
                heart.dy = random.nextFloat() * 2 * if (heart.dy < 0) 1 else -1
            }
        }
    }

    fun clear() = heartList.clear()

}
