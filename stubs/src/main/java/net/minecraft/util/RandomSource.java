// Stand-in for Minecraft's RandomSource (host code that cannot be had here).
package net.minecraft.util;

import java.util.Random;

/**
 * Offers only seeding and five kinds of draw, each passed to one java.util.Random; Minecraft's
 * RandomSource also has nextLong, fork and more.
 */
public interface RandomSource {
    static RandomSource m_216327_() {
        return new JavaRandomSource(new Random().nextLong());
    }

    static RandomSource m_216335_(long seed) {
        return new JavaRandomSource(seed);
    }

    void m_188584_(long seed);

    int m_188503_(int bound);

    boolean m_188499_();

    float m_188501_();

    double m_188500_();

    double m_188583_();

    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public void m_188584_(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public double m_188583_() {
            return random.nextGaussian();
        }
    }
}
