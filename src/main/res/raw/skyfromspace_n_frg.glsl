// Premultiplied sky blue (blended with ONE, ONE_MINUS_SRC_ALPHA).
precision mediump float;
varying float v_glow;

void main() {
    float alpha = 0.8 * v_glow;
    gl_FragColor = vec4(vec3(0.3, 0.6, 1.0) * alpha, alpha);
}
