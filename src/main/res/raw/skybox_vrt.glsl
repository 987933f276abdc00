// Sphere around the eye; its model-space position is the cube map direction.
uniform mat4 mvpMatrix;
attribute vec4 a_position;
varying vec3 v_dir;

void main() {
    v_dir = a_position.xyz;
    gl_Position = mvpMatrix * a_position;
}
