// Atmosphere shell (far side only): glows most where the view grazes the Earth's limb and
// fades at the shell's edge, on the sunlit side.
uniform mat4 Projection;
uniform mat4 Modelview;
uniform mat4 RotationMatrix;
uniform vec3 LightPosition;
// Set by SkyFromSpace; this plain glow does not need it (GL ignores an unused uniform's value).
uniform float CameraHeight;
attribute vec4 a_position;
varying float v_glow;

void main() {
    vec3 normal = normalize(a_position.xyz);
    vec4 eyePosition = Modelview * RotationMatrix * a_position;
    vec3 eyeNormal = normalize((Modelview * RotationMatrix * vec4(normal, 0.0)).xyz);
    float grazing = abs(dot(eyeNormal, normalize(-eyePosition.xyz)));
    float sunlit = clamp(dot(normal, normalize(LightPosition)) + 0.3, 0.0, 1.0);
    v_glow = smoothstep(0.0, 0.45, grazing) * sunlit;
    gl_Position = Projection * eyePosition;
}
