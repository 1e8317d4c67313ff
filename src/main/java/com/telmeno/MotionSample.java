package com.telmeno;

/**
 * One MEMS sample as MemsSensor fills it and SensorMessage writes it: accelerations, gravity and
 * linear acceleration in g, rotation vector, gyroscope, magnetic field and its accuracy.
 */
public final class MotionSample {
    public long timestamp;
    public double accelX, accelY, accelZ;
    public double rotX, rotY, rotZ;
    public double gravX, gravY, gravZ;
    public double linearX, linearY, linearZ;
    public double gyroX, gyroY, gyroZ;
    public double magX, magY, magZ;
    public double rotationScalar, spare, accuracy;

    public MotionSample() {
    }

    public MotionSample(MotionSample s) {
        timestamp = s.timestamp;
        accelX = s.accelX; accelY = s.accelY; accelZ = s.accelZ;
        rotX = s.rotX; rotY = s.rotY; rotZ = s.rotZ;
        gravX = s.gravX; gravY = s.gravY; gravZ = s.gravZ;
        linearX = s.linearX; linearY = s.linearY; linearZ = s.linearZ;
        gyroX = s.gyroX; gyroY = s.gyroY; gyroZ = s.gyroZ;
        magX = s.magX; magY = s.magY; magZ = s.magZ;
        rotationScalar = s.rotationScalar; spare = s.spare; accuracy = s.accuracy;
    }
}
