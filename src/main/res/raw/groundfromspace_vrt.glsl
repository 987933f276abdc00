// Earth: normal and light are both in the Earth's own frame.
uniform mat4 u_mvpMatrix;
uniform vec3 LightPosition;
// Set by EarthFromSpace; this plain lighting does not need them (GL ignores unused uniforms' values).
uniform mat4 RotationMatrix;
uniform vec3 RotatedLightPosition;
uniform float CameraHeight;
attribute vec4 a_position;
attribute vec3 a_normal;
attribute vec2 a_texCoord;
varying vec2 v_texCoord;
varying float v_light;

void main() {
    v_texCoord = a_texCoord;
    v_light = dot(normalize(a_normal), normalize(LightPosition));
    gl_Position = u_mvpMatrix * a_position;
}
