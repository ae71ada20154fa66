/*
 * Stateless one-dimensional value noise: noise1 hashes an integer to a float, smoothedNoise1
 * blends it with its neighbours, interpolatedNoise1 joins integer samples linearly, and
 * perlinNoise1 sums octaves of that.
 */
package com.norlenex.borstal.world;

import com.badlogic.gdx.math.MathUtils;

public class Noises {
    
    public static float noise1(int x) {
        x = (x << 13) ^ x;
		// Masking with 0x7fffffff keeps the value non-negative, and dividing by 2^30 gives 0 up to
		// 2, so the result lies between -1 and 1.
		return 1.0f - ((x * (x * x * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824.0f;
    }
    
    /**
     * The weights 1/2, 1/4 and 1/4 sum to 1, so the range stays -1 to 1.
     */
    public static float smoothedNoise1(float x) {
        return noise1((int)x)/2  +  noise1((int)x-1)/4  +  noise1((int)x+1)/4;                            
    }
    
    public static float smoothedNoise1_01(float x) {
        return (smoothedNoise1(x) + 1f) / 2;
    }
    
    public static float interpolatedNoise1(float x) {
        int iX = (int)x;
		float fractX = x - iX;
        float v1 = smoothedNoise1(iX);
        float v2 = smoothedNoise1(iX+1);
        return interpolateLinear(v1, v2, fractX);
    }
    
    public static float perlinNoise1(float x, float persistence, float noOfOctaves) {
        float total = 0;
        // Octave i samples at frequency 2^i with weight persistence^i; with persistence 0.5 and 3
        // octaves the weights are 1, 0.5 and 0.25.
        for (int i = 0; i < noOfOctaves; i++) {
            float freq = (float) Math.pow(2, i);
            float amplitude = (float) Math.pow(persistence, i);
            total += interpolatedNoise1(x * freq) * amplitude;
        }
        return total;
    }
    
    public static float perlinNoise1_01(float x, float persistence, float noOfOctaves) {
        return (perlinNoise1(x, persistence, noOfOctaves) + 1.0f) / 2.0f;
    }
    
	public static float interpolateLinear(float a, float b, float x) {
		return a * (1-x) + b * x;
	}
	
	public static float interpolateCosine(float a, float b, float x) {
		float f = (float)(1.0 - Math.cos(x * MathUtils.PI)) * 0.5f;
		return a * (1-f) + b * f;
	}
    
}
