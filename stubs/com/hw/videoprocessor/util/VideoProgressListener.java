package com.hw.videoprocessor.util;

import com.hw.videoprocessor.IL1Iii.u4e28il;

/**
 * Stand-in for the VideoProcessor library's VideoProgressListener: onProgress (declared by its
 * obfuscated twin IL1Iii.u4e28il) gets the fraction done, 0 to 1.
 */
public interface VideoProgressListener extends u4e28il {
}
