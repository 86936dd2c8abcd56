// Stand-in for the Tencent GDT ad SDK's data of a template-rendered ad.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();

    int getECPM();

    String getECPMLevel();
}
